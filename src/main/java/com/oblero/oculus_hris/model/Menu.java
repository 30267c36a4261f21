package com.oblero.oculus_hris.model;

/**
 * MainActivity declares lists of this type and never fills them.
 */
public class Menu {
}
