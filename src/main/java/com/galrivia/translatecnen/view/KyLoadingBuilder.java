/*
 * Declares an empty public class with no members.
 */
package com.galrivia.translatecnen.view;

public class KyLoadingBuilder {
}
