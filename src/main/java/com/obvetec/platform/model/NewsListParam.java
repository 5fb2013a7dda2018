/*
 * Extends HttpJsonResult with a list of News items as its data.
 */
package com.obvetec.platform.model;

import java.util.List;

public class NewsListParam extends HttpJsonResult
{

    private static final long serialVersionUID = 1L;

    public List<News> data;
    
}
