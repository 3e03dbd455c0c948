/*
 * Declares an empty public class with no fields or methods of its own.
 */
package edu.ellavo.studentmobile;

public class DataBindingTriggerClass {
}
