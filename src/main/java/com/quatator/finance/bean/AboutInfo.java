/*
 * Serializable holder of a title and content pair, with no behaviour.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class AboutInfo implements Serializable {

    public String title;
    public String content;
}
