package com.zalnotra.entity;

import com.talmeno.bean.ShareDoc;

/** A document or folder of the personal or public course list. */
public class SearchCourseBean extends ShareDoc {
}
