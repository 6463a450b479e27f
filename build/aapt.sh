#!/bin/bash
# Unpacks the AARs that Maven copied to TARGET/aars (classes into TARGET/classes), prepares
# copies of their res folders for Debian's aapt v1, and compiles the manifest, src/main/res,
# src/main/assets and the library resources into TARGET/app.apk, with the R classes of the
# library packages compiled into TARGET/classes. The committed com.cydavo.car.R stays the
# app's R: res/values/public.xml pins its ids.
# usage: build/aapt.sh TARGET FRAMEWORK_RES_APK ANDROID_ALL_JAR
set -euo pipefail
shopt -s nullglob
T=$1 FW=$2 ALL=$3
cd "$(dirname "$0")/.."
X=$T/aar LIB=$T/lib-res GEN=$T/generated-sources/r

if [ ! -f "$T/classes/.aars-unpacked" ]; then
  rm -rf "$X" && mkdir -p "$X" "$T/classes"
  for a in "$T"/aars/*.aar; do
    n=$(basename "$a" .aar)
    unzip -qo "$a" -d "$X/$n"
    for j in "$X/$n/classes.jar" "$X/$n"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
    done
  done
  touch "$T/classes/.aars-unpacked"
  rm -f "$T/app.apk"
fi

# Nothing to do when the apk is newer than every resource input.
if [ -f "$T/app.apk" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$T/app.apk" 2>/dev/null | head -1)" ]; then
  exit 0
fi

# Library res, rewritten for aapt v1: <id name> shorthand, <macro> values inlined, formats
# dropped from android: attrs, percent dimens as fractions; -v30 and newer folders left out.
rm -rf "$LIB" && mkdir -p "$LIB/zz-ids/values"
pkgs=() dirs=()
for d in "$X"/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] || continue
  pkgs+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
  mkdir -p "$LIB/$n"
  for r in "$d"/res/*/; do
    [[ $(basename "$r") =~ -v([0-9]+)(-|$) ]] && (( BASH_REMATCH[1] >= 30 )) && continue
    cp -r "$r" "$LIB/$n/"
  done
  dirs+=(-S "$LIB/$n")
done
find "$LIB" -path '*/values*/*.xml' -print0 | xargs -0 perl -0ne '
  while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "macro/$1\t$2\n" }
  while (/<dimen name="([^"]+)">[\d.]+%<\/dimen>/g) { print "dimen/$1\t\@fraction/$1\n" }' > "$T/macros.tsv"
find "$LIB" -name '*.xml' -print0 | xargs -0 perl -0pi -e '
  BEGIN { local $/ = "\n"; open M, "<", "'"$T"'/macros.tsv"; while (<M>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
  s/\@((?:macro|dimen)\/[\w.]+)/exists $m{$1} ? $m{$1} : "\@$1"/ge;
  s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
  s/<dimen name="([^"]+)">([\d.]+%)<\/dimen>/<item name="$1" type="fraction">$2<\/item>/g;'
# Every id that a layout or value names, declared once, so forward references resolve.
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$LIB" src/main/res | sed -E 's/@\+?id\///' | sort -u |
    sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'; } > "$LIB/zz-ids/values/ids.xml"

# Public framework attrs that android-all has and Debian's framework-res (API 29) lacks, in a
# second -I package "android" with their real ids.
F=$T/framework-extra
if [ ! -f "$F.apk" ]; then
  mkdir -p "$F/res/values"
  aapt dump resources "$FW" | perl -ne 'print "$1\n" if /android:\^?attr(?:-private)?\/(\w+)/' | sort -u > "$F/have.txt"
  javap -cp "$ALL" -constants 'android.R$attr' | perl -ne 'printf "%s\t0x%08x\n", $1, $2 if /int (\w+) = (\d+);/' > "$F/all.tsv"
  { echo '<resources>'
    awk -F'\t' 'NR == FNR { have[$1] = 1; next } !($1 in have) {
      printf "  <attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n  <public type=\"attr\" name=\"%s\" id=\"%s\"/>\n", $1, $1, $2 }' "$F/have.txt" "$F/all.tsv"
    echo '</resources>'; } > "$F/res/values/attrs.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$F/AndroidManifest.xml"
  aapt package -f -x -M "$F/AndroidManifest.xml" -S "$F/res" -I "$FW" -F "$F.apk" 2>/dev/null
fi

# aapt v1 knows no navigation resource type: the graphs go in as xml resources.
rm -rf "$T/app-res" && cp -r src/main/res "$T/app-res"
if [ -d "$T/app-res/navigation" ]; then
  mkdir -p "$T/app-res/xml" && mv "$T/app-res/navigation"/* "$T/app-res/xml/" && rmdir "$T/app-res/navigation"
  grep -rl '@navigation/' "$T/app-res" | xargs -r perl -pi -e 's/\@navigation\//\@xml\//g'
fi

# Nor API 30's foregroundServiceType="microphone": its copy of the manifest leaves it out.
perl -pe 's/\s*android:foregroundServiceType="microphone"//' src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/AndroidManifest.xml" -S "$T/app-res" "${dirs[@]}" -S "$LIB/zz-ids" \
  -A src/main/assets -I "$FW" -I "$F.apk" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$GEN" -F "$T/app.apk.tmp" 2>&1 |
  grep -v 'is beyond type entryCount' || true
[ -f "$T/app.apk.tmp" ] || { echo "aapt failed" >&2; exit 1; }
mv "$T/app.apk.tmp" "$T/app.apk"
rm -f "$GEN/com/cydavo/car/R.java"
# The library R classes change only with the resources: compile them here, once.
find "$GEN" -name R.java -print0 | xargs -0 javac --release 17 -nowarn -d "$T/classes"
