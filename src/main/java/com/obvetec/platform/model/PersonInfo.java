/*
 * Extends HttpJsonResult with one Person as its data payload.
 */
package com.obvetec.platform.model;

public class PersonInfo extends HttpJsonResult
{

    private static final long serialVersionUID = 1L;

    public Person data;
}
