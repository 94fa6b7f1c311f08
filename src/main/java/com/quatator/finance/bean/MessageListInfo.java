/*
 * Page of MessageInfo items; the paging counters come from BaseInfo.
 */
package com.quatator.finance.bean;

import java.util.List;

public class MessageListInfo extends BaseInfo {

    public List<MessageInfo> list;

}
