/*
 * Shows a searchable list of name/value items passed in through the launching intent and returns
 * the one the user taps to the caller. onCreate reads the list, request code and title from the
 * intent, builds the adapter over that list, and then wires the toolbar and search field. Each
 * text change runs the adapter's filter. The filter rebuilds the shown list from a copy taken when
 * the adapter was made. A tap puts the item's name and value in a result intent, sets the result
 * and finishes.
 */
package com.dormenix.paytimenepal.components

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.BaseActivity
import com.dormenix.paytimenepal.model.NameValues

@Suppress("SpellCheckingInspection")
class SearchActivity : BaseActivity() {

    /**
     * Starts empty and is replaced by the intent's list when one is supplied. The adapter receives
     * this same list object, and its filter later clears and refills it.
     */
    private var nameValueData: ArrayList<NameValues> = arrayListOf()
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SearchListAdapter
    private lateinit var searchView: SearchView
    private lateinit var toolbar: PTToolbar
    /**
     * Read from the REQUEST_CODE extra, defaulting to 1, and passed back as the result code when
     * an item is chosen.
     */
    var requestCode:Int = 1

    companion object{
        /*
         * SearchActivity.SEARCH_DATA_ARRAY_LIST contain ArrayList<NameValues> Data Object
         * whole into single activity and show the data enlisted on array[] of name and value
         */
        const val SEARCH_DATA_ARRAY_LIST = "SEARCH_DATA_LIST"
        const val SEARCH_DATA_ARRAY = "SEARCH_DATA"
        const val REQUEST_CODE = "REQUEST_CODE"
        /**
         * RETURN_NAME and RETURN_VALUE are the keys under which the chosen item's fields are put
         * on the result intent.
         */
        const val RETURN_NAME = "RETURN_NAME"
        const val RETURN_VALUE= "RETURN_VALUE"
        private const val TAG = "SearchActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        toolbar = findViewById(R.id.toolbar)
        recyclerView = findViewById(R.id.recycler_view)
        searchView = findViewById(R.id.search_view)
        // The layout's PTToolbar takes the action bar's place, so the action bar is hidden.
        supportActionBar?.hide()

        recyclerView.layoutManager = LinearLayoutManager(this)
        val dataFromIntent: ArrayList<NameValues>? =
            intent.getParcelableArrayListExtra(SEARCH_DATA_ARRAY_LIST)
        this.requestCode = intent.getIntExtra(SearchActivity.REQUEST_CODE, 1)
        if (dataFromIntent != null) {
            this.nameValueData = dataFromIntent

        }
        // The adapter must be created after nameValueData is final, because it copies that list at
        // construction as the base for every filter pass.
        adapter = SearchListAdapter(this, nameValueData)
        recyclerView.adapter = adapter
        setupToolbar()
        prepareSearchView()
    }

    private fun setupToolbar() {
        val title: String? = intent.getStringExtra(Intent.EXTRA_TITLE)
        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // A missing or empty title leaves the toolbar's own title unchanged.
        if (!(title.isNullOrEmpty())) {
            toolbar.setTitle(title)
        }
    }

    private fun prepareSearchView(){
        // Keeps the field expanded and focused so the user can type at once.
        searchView.setIconifiedByDefault(false);
        searchView.requestFocus()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submission to SearchView's default handling; filtering
            // happens on each change instead.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
            override fun onQueryTextChange(newText: String): Boolean {
                // Android's Filter runs performFiltering off the main thread and then
                // publishResults on it.
                adapter.filter.filter(newText)
                return true
            }
        })
    }

    inner class SearchListAdapter(private val context: SearchActivity, var values: ArrayList<NameValues>) : RecyclerView.Adapter<SearchActivity.SearchListAdapter.ViewHolder>(),
        Filterable {

        /**
         * Snapshot of the full data. Every filter pass reads from here, because `values` is
         * overwritten with each result.
         */
        val immutable: ArrayList<NameValues> = ArrayList(values)
        private val filterList = object : Filter() {
            // Prefix matches come first, then names that only contain the query. For example, the
            // query "pur" lists "Purano" before "Lalitpur". An empty query restores every item. A
            // non-empty query with no match yields a single "Nothing Found" row. Every item's name
            // must be non-null or the `!!` throws.
            override fun performFiltering(searchSeq: CharSequence): FilterResults {
                val filteredList = ArrayList<NameValues>()
                if (searchSeq.isEmpty()) {
                    filteredList.addAll(immutable);
                } else {
                    // The query is lowercased and trimmed after the empty check, so an all-space
                    // query trims to "" and every name matches the prefix test.
                    val filterPattern = searchSeq.toString().lowercase().trim()
                    for (o in immutable) {
                        if (o.name!!.lowercase().startsWith(filterPattern)) {
                            filteredList.add(o)
                        }
                    }
                    for (o in immutable) {
                        // The contains check skips items already added by the prefix loop, so no
                        // item appears twice.
                        if (o.name!!.lowercase().contains(filterPattern)&& !filteredList.contains(o)) {
                            filteredList.add(o);
                        }
                    }
                    if(filteredList.isEmpty()){
                        filteredList.add(NameValues("Nothing Found","Nothing Found"))
                    }
                }
                val results = FilterResults()
                results.values = filteredList
                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // Replaces the contents of the shared list in place, so the activity's
                // nameValueData also holds the filtered result.
                values.clear()
                values.addAll(results.values as ArrayList<NameValues>)
                notifyDataSetChanged()
            }
        }
         override fun getFilter(): Filter {
            return filterList
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_dsl_item_search, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return values.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.value.text = values[position].name
            // The placeholder row is recognised by its text, so a real item named "Nothing Found"
            // would also be shown disabled.
            if (holder.value.text == "Nothing Found") {
                holder.itemView.isEnabled =false
                holder.value.setTextColor(resources.getColor(R.color.kA))
            }
            else{
                holder.itemView.isEnabled=true
                holder.value.setTextColor(resources.getColor(R.color.black))
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val name = values[position].name
                        val value = values[position].value
                        val intent = Intent()
                        intent.putExtra(SearchActivity.RETURN_NAME,name)
                        intent.putExtra(SearchActivity.RETURN_VALUE,value)
                        // Sends the launch request code back as the result code, with the tapped
                        // item's name and value.
                        setResult(requestCode,intent)
                        finish()
                    }
                })
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var value: TextView = itemView.findViewById(R.id.value)
        }
    }
}
