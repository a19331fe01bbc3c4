/*
 * Declares an empty class with no fields or methods.
 */
package ru.belrolia.reader3.common;

public class LeftMenu
{
}
