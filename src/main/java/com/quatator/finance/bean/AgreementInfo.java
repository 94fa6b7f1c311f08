/*
 * Serializable title and content pair with no behaviour, shaped like AboutInfo.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class AgreementInfo implements Serializable {

    public String title;
    public String content;
}
