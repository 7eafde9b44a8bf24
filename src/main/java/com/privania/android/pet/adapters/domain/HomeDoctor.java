/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.privania.android.pet.adapters.domain;

public class HomeDoctor {
}
