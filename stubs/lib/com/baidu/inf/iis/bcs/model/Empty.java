/*
 * Stand-in for the Baidu Cloud Storage (BCS) Java SDK's Empty (com.baidu.inf.iis.bcs.model, not
 * served by any registry): the result of an operation that returns no content (delete).
 */
package com.baidu.inf.iis.bcs.model;

public class Empty {

    @Override
    public String toString() {
        return "Empty";
    }
}
