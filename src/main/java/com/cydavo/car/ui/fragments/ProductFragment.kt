/*
 * Parses a bundled JSON array each time the view is created and shows it in a vertical list whose
 * adapter reads rows straight from that array. Each element must be an object with string fields
 * name and package. A non-object element or a missing field throws a JSONException when that row
 * is bound, and a malformed file throws during view creation.
 */
package com.cydavo.car.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.car.R
import com.cydavo.car.helper.openInPlayStore
import com.cydavo.car.helper.readJsonAsset
import org.json.JSONArray

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

private const val PRODUCTS_ASSET = "products.json"

/**
 * Lists the maker's other apps from the products asset; a tap opens the app's store page.
 */
class ProductFragment : Fragment(R.layout.fragment_dynamic_product) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val products = JSONArray(requireContext().readJsonAsset(PRODUCTS_ASSET))
        val recyclerView = view.findViewById<RecyclerView>(R.id.rc)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = ProductAdapter(products)
    }

    private class ProductAdapter(val products: JSONArray) : RecyclerView.Adapter<ProductAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_other_product, parent, false)
        )

        /**
         * The row count is the array length, so an empty array shows no rows.
         */
        override fun getItemCount() = products.length()

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val product = products.getJSONObject(position)
            holder.itemView.findViewById<TextView>(R.id.txtItem).text = product.getString("name")
            /**
             * The listener is replaced on every bind and captures this row's product, so a
             * recycled holder opens the package of the row it now shows.
             */
            holder.itemView.setOnClickListener {
                it.context.openInPlayStore(product.getString("package"))
            }
        }
    }
}
