package com.melrotro.nsmartbookcase.bean;

/**
 * Result of a finger-vein read (ZhiWenPresenter); it carries no field yet.
 */
public class ZhiWenBean {
}
