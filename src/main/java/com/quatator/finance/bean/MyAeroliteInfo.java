/*
 * Pairs one UserInfo with a list of TaskInfo entries.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class MyAeroliteInfo implements Serializable {

    public UserInfo user_info;
    public List<TaskInfo> task_list;
}
