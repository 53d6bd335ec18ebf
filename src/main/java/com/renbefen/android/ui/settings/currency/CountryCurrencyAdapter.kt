/*
 * Shows country rows with currency code, name and flag, and keeps one selected country id for the
 * whole list. Tapping a row stores its id in selectedCountryId and rebinds every row, so only
 * matching rows show a checked radio button.
 */
package com.renbefen.android.ui.settings.currency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListitemCurrencyCountryBinding
import com.renbefen.android.utils.AppUtils

/**
 * selectedCountryId is a public var, so the caller can preset it and read the choice back; an id
 * that matches no item leaves nothing checked.
 */
class CountryCurrencyAdapter(val items: ArrayList<CountryCurrencyItem>,
                             var selectedCountryId: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ListitemCurrencyCountryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val binding: ListitemCurrencyCountryBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(countryCurrencyItem: CountryCurrencyItem) {
            binding.tvCurrency.text = countryCurrencyItem.currencyISO
            binding.tvCountryName.text = countryCurrencyItem.countryName
            binding.rbSelected.isChecked = countryCurrencyItem.countryId == selectedCountryId
            // Looks up the flag drawable by name, e.g. id X gives flag_X.
            binding.ivFlagIcon.setImageResource(AppUtils.getDrawableId(binding.ivFlagIcon.context, "flag_" + countryCurrencyItem.countryId))
        }

        override fun onClick(v: View) {
            val adapterPosition = adapterPosition
            // NO_POSITION means the row is being removed or awaiting layout, so the click is
            // ignored.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // Click to select the country
                selectedCountryId = items[adapterPosition].countryId
                // A full refresh also rebinds and unchecks the previously selected row.
                notifyDataSetChanged()
            }
        }
    }

    class CountryCurrencyItem(val countryId: String,
                              val countryName: String,
                              val currencyISO: String)
}
