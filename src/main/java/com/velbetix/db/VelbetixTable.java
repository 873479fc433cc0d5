/*
 * Declares only an empty inner TableUser class, with no fields or methods.
 */
package com.velbetix.db;

public class VelbetixTable {
    class TableUser{
    }
}
