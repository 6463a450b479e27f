package androidx.databinding;

/**
 * The binding component the data-binding compiler generates for the app; with no instance
 * binding adapters in the app it has no methods. The runtime refers to it but does not ship it.
 */
public interface DataBindingComponent {
}
