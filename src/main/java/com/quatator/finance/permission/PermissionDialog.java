/*
 * A separate SimpleDialog type for the denied-permissions prompt, adding no behavior.
 */
package com.quatator.finance.permission;

public class PermissionDialog extends SimpleDialog {
}
