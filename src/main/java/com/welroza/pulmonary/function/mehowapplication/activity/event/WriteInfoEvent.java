/*
 * Declares a field-less class, so an instance carries no data beyond its type.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.event;

public class WriteInfoEvent {
}
