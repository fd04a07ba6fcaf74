/*
 * The class is itself an ArrayList of Item, and each Item holds a nullable id.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 文件信息列表
class FileInfoEntity : ArrayList<FileInfoEntity.Item>() {
    data class Item(var id: String? = null)
}
