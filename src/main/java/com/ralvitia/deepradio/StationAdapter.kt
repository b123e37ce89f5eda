/*
 * Shows RadioStation records as RecyclerView rows with a name, an icon and a filled or outlined
 * heart. Row taps and heart taps go to the owner's two callbacks, and updateList is the only way
 * to swap the data shown.
 */
package com.ralvitia.deepradio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class StationAdapter(
    private var stations: List<RadioStation>,
    private val onStationClick: (RadioStation) -> Unit,
    private val onFavoriteClick: (RadioStation) -> Unit
) : RecyclerView.Adapter<StationAdapter.StationViewHolder>() {

    inner class StationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stationName: TextView = view.findViewById(R.id.stationName)
        val stationIcon: ImageView = view.findViewById(R.id.stationIcon)
        val favoriteIcon: ImageView = view.findViewById(R.id.favoriteButton)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.station_item, parent, false)
        return StationViewHolder(view)
    }

    override fun onBindViewHolder(holder: StationViewHolder, position: Int) {
        val station = stations[position]
        holder.stationName.text = station.name
        holder.stationIcon.setImageResource(station.iconResId)  // Устанавливаем иконку станции
        // The heart is set only during a bind, so after a favorite toggle the row changes only
        // once the adapter is notified.
        holder.favoriteIcon.setImageResource(if (station.isFavorite) R.drawable.icon_heart else R.drawable.outline_heart)

        // Listeners are reset on every bind because holders are recycled, and each lambda captures
        // the station bound at this position.
        holder.itemView.setOnClickListener { onStationClick(station) }
        holder.favoriteIcon.setOnClickListener { onFavoriteClick(station) }
    }

    override fun getItemCount(): Int = stations.size

    fun updateList(newStations: List<RadioStation>) {
        this.stations = newStations
        // Rebinds every visible row without diffing, and this rebind is also what refreshes the
        // heart icons.
        notifyDataSetChanged()
    }
}
