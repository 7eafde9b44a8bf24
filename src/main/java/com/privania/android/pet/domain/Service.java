/*
 * Declares an empty class with no fields, methods or state.
 */
package com.privania.android.pet.domain;

public class Service {
}
