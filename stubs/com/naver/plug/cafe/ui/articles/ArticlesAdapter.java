package com.naver.plug.cafe.ui.articles;

/** Stand-in for the Naver Cafe SDK (not served): the article list's sort orders. */
public class ArticlesAdapter {
    public enum SORT_BY { NEWEST, ACC }
}
