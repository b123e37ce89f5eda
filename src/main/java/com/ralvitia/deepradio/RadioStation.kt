/*
 * Defines the station record that the player's list works with and a fixed catalogue of sample
 * stations. Each record pairs a display name and drawable icon with two network addresses: the
 * audio stream to play and a separate metadata endpoint, plus a genre label. The favorite flag is
 * the only mutable field, so favorite state lives on the instance itself. originalIndex keeps the
 * catalogue order, so a list that has been reordered can be put back.
 */
package com.ralvitia.deepradio

/**
 * Because isFavorite is a var declared in the primary constructor, it takes part in the generated
 * equals, hashCode and copy. Two records that differ only in favorite state therefore compare
 * unequal, and flipping the flag on an instance already used as a hash key changes its hash. The
 * stream and metadata hosts differ from station to station, so nothing here ties a stream to one
 * metadata format. iconResId must be a drawable resource ID, as the adapter passes it straight to
 * setImageResource.
 */
data class RadioStation(
    val name: String,
    val streamUrl: String,
    val iconResId: Int,
    val apiUrl: String,
    val category: String,
    var isFavorite: Boolean = false,
    val originalIndex: Int  // Початковий порядок станції у списку
) {
    /**
     * Holds the factory on the class itself, so callers get the catalogue through
     * RadioStation.createSampleStations() without needing an instance.
     */
    companion object {
        /**
         * Builds new instances on every call, so favorites toggled on one returned list do not
         * carry over to a later call, and any favorite state kept elsewhere must be applied after
         * this call. Every entry starts with isFavorite false. originalIndex runs from 0 upward in
         * the same order as the list, so sorting by it restores this order: Kiss FM has index 3
         * and is the fourth element.
         */
        fun createSampleStations(): List<RadioStation> {
            // listOf yields a read-only list, but the isFavorite values inside it can still be
            // changed in place. Category is free text with labels such as Pop, Dance, Techno and
            // EDM, so a filter must match these exact strings, case included.
            return listOf(
                RadioStation("Hit FM Українські хіти", "https://online.hitfm.ua/HitFM_Ukr_HD", R.drawable.icon1, "https://o.tavrmedia.ua/hitu", "Pop", false, 0),
                RadioStation("Hit FM Найбільші хіти", "https://online.hitfm.ua/HitFM_Best_HD", R.drawable.icon2, "https://o.tavrmedia.ua/hitb", "Rock", false, 1),
                RadioStation("Hit FM Сучасні хіти", "https://online.hitfm.ua/HitFM_Top_HD", R.drawable.icon3, "https://o.tavrmedia.ua/hitt", "Pop", false, 2),
                RadioStation("Kiss FM", "https://online.kissfm.ua/KissFM_HD", R.drawable.icon4, "https://o.tavrmedia.ua/kiss", "Dance", false, 3),
                RadioStation("Kiss FM Digital", "https://online.kissfm.ua/KissFM_Digital_HD", R.drawable.icon5, "https://o.tavrmedia.ua/kissdigital", "Techno", false, 4),
                RadioStation("Megamix", "https://radiorecord.hostingradio.ru/mix96.aacp", R.drawable.icon6, "https://www.radiorecord.ru/api/station/history/?id=520", "Pop", false, 5),
                RadioStation("KissFM Ukrainian", "https://online.kissfm.ua/KissFM_Ukr_HD", R.drawable.icon7, "https://o.tavrmedia.ua/kissukr", "Pop", false, 6),
                RadioStation("DJ FM", "https://cast.fex.net/djfm_x", R.drawable.icon8, "https://scraper2.onlineradiobox.com/ua.dj.fm?l=0", "Dance", false, 7),
                RadioStation("Record Gold", "https://radiorecord.hostingradio.ru/gold96.aacp", R.drawable.icon9, "https://meta.pcradio.ru/record_gold_current.json", "Pop", false, 8),
                RadioStation("Record Phonk", "https://radiorecord.hostingradio.ru/phonk96.aacp", R.drawable.icon10, "https://www.radiorecord.ru/api/station/history/?id=43174", "Pop", false, 9),
                RadioStation("Record Remix", "https://radiorecord.hostingradio.ru/rmx96.aacp", R.drawable.icon11, "https://meta.pcradio.ru/record_remix_current.json", "Pop", false, 10),
                RadioStation("Record Trap", "https://radiorecord.hostingradio.ru/trap96.aacp", R.drawable.icon12, "https://meta.pcradio.ru/record_trap_current.json", "Pop", false, 11),
                RadioStation("Record Club", "https://radiorecord.hostingradio.ru/club96.aacp", R.drawable.icon13, "https://meta.pcradio.ru/radiorecord_club_current.json", "Pop", false, 12),
                RadioStation("Record EMD Classics", "https://radiorecord.hostingradio.ru/edmhits96.aacp", R.drawable.icon14, "https://meta.pcradio.ru/record_edmhits_current.json", "Pop", false, 13),
                RadioStation("Record Russian Mix", "https://radiorecord.hostingradio.ru/rus96.aacp", R.drawable.icon15, "https://www.radiorecord.ru/api/station/history/?id=537", "Pop", false, 14),
                RadioStation("Record House Hits", "https://radiorecord.hostingradio.ru/househits96.aacp", R.drawable.icon16, "https://meta.pcradio.ru/record_househits_current.json", "Pop", false, 15),
                RadioStation("НашеРадіо Топ 1\u041e\u041e", "https://online.nasheradio.ua/NasheRadio_Ukr_HD", R.drawable.icon17, "https://o.tavrmedia.ua/nasheradio3ukr", "Pop", false, 16),
                RadioStation("Marusya Default", "https://radio-holding.ru:9433/marusya_default", R.drawable.icon18, "https://rbtrack.ru/whoplay/20122021/921.json?cache7=1716689040", "Pop", false, 17),
                RadioStation("Like FM Black", "https://srv12.gpmradio.ru:8443/stream/air/aac/64/219?token=YOUR_STREAM_TOKEN", R.drawable.icon19, "https://meta.fmgid.com/stations/like/small.json?ts=1695756579807", "Pop", false, 18),
                RadioStation("Europaplus ru", "https://ep256.hostingradio.ru:8052/europaplus256.mp3", R.drawable.icon20, "https://meta.pcradio.ru/europa_plus_current.json", "Pop", false, 19),
                RadioStation("Люкс ФМ ", "https://icecast.luxnet.ua/lux", R.drawable.icon21, "https://music-sse.luxnet.io/event-source/12", "Pop", false, 20),
                RadioStation("Perets FM", "https://radio.urg.ua/radio-stilnoe", R.drawable.icon22, "https://scraper2.onlineradiobox.com/ua.stilnoe.fm?l=0", "Pop", false, 21),              RadioStation("RadioRecord ru", "https://radiorecord.hostingradio.ru/rr_main96.aacp", R.drawable.icon23, "https://www.radiorecord.ru/api/station/history/?id=15016", "Pop", false, 22),
                RadioStation("Tim FM", "https://tim-fm.tim.ua/chemp3", R.drawable.icon24, "https://scraper2.onlineradiobox.com/ua.europaplusdp?l=0", "Pop", false, 23),
                RadioStation("RadioBayraktar", "https://online.radiobayraktar.ua/RadioBayraktar_HD", R.drawable.icon25, "https://o.tavrmedia.ua/radio3bayraktar", "Pop", false, 24),
                RadioStation("Workout", "https://radiorecord.hostingradio.ru/workout96.aacp", R.drawable.icon26, "https://www.radiorecord.ru/api/station/history/?id=43339", "Pop", false, 25),
                RadioStation("ZaycevFM Rus", "https://zaycevfm.cdnvideo.ru/ZaycevFM_rus_256.mp3", R.drawable.icon27, "https://api.zaycev.fm/api/v1/channels/rus/latest?page=1&limit=5", "Pop", false, 26),
                RadioStation("ZaycevFM Pop", "https://zaycevfm.cdnvideo.ru/ZaycevFM_pop_256.mp3", R.drawable.icon28, "https://api.zaycev.fm/api/v1/channels/pop/latest?page=1&limit=5", "Pop", false, 27),
                RadioStation("Future Rave", "https://radiorecord.hostingradio.ru/futurerave96.aacp", R.drawable.icon29, "https://www.radiorecord.ru/api/station/history/?id=43454", "EDM", false, 28),
                RadioStation("Tiesto", "https://radiorecord.hostingradio.ru/tiesto96.aacp", R.drawable.icon30, "https://www.radiorecord.ru/api/station/history/?id=43696", "EDM", false, 29),
                RadioStation("David Guetta", "https://radiorecord.hostingradio.ru/guetta96.aacp", R.drawable.icon31, "https://www.radiorecord.ru/api/station/history/?id=43695", "EDM", false, 30),
            )
        }
    }
}
