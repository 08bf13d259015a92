package com.melrotro.nsmartbookcase.bean;

/**
 * Item of the main screen's article list (MainContract); it carries no field yet.
 */
public class ArticleModelBean {
}
