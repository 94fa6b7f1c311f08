/*
 * Serializable name and avatar pair; ProjectDetailsInfo keeps a list of these.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class FounderInfo implements Serializable {

    public String name;
    public String avatar;

}
