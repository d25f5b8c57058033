/*
 * Subclasses automatically pass -1 to the base widget's constructor.
 */
package cz.jalmevel.widget.dynamics

import cz.jalmevel.et_kutils.widgets.MyDynamicWidget

abstract class MyNoIdDynamicWidget<T : MyDynamicWidget.DynamicViewHolder> : MyDynamicWidget<T>(-1)
