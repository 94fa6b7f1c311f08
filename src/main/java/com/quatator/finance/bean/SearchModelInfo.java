/*
 * Base for SearchInfo's result types, adding an int type and isFirst and isLast flags.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class SearchModelInfo implements Serializable {

    public int type;
    public boolean isFirst;
    public boolean isLast;

}
