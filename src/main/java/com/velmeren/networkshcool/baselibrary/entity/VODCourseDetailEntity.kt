/*
 * Describes one on-demand section: its ids, text, unlock way, durations, progress, the next
 * section's id, catalogue, resources and player configuration. Every field has a default, so
 * absent values become 0 or null.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 点播小节详情
data class VODCourseDetailEntity(
    var id: Int = 0,
    var fid: Int = 0,
    var name: String? = null,
    var introduce: String? = null,
    var unlock_way: Int = 0,
    var asset_id: String? = null,
    var tk_company_id: String? = null,
    var duration: Int = 0,
    var play_duration: Long = 0,
    var status: Int = 0,
    var complete_schedule: Int = 0,
    var next_section: NextSection? = null,
    var catalogue_set: CatalogueSet? = null,
    var resources: List<ResourceEntity>? = null,
    var player_config: com.obnovex.cloudplayer.corelibrary.entity.PlayerConfigEntity.PlayerConfig? = null
) {
    data class NextSection(var id: Int = 0)
}
