/*
 * Empty class with no fields; an instance carries only its type.
 */
package com.privania.android.pet.event;

public class QuestionNoPhoto {
}
