/*
 * Empty class that exists only to carry the data binding build-info annotation.
 */
package com.meltenix.qantitheftalarm;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
