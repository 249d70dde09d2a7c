/*
 * Carries the result flag, the message and the list of expense categories, where each entry holds
 * only a name read through its getter.
 */
package com.valvovia.modlepackage;

import java.util.ArrayList;

/**
 * Reply of get-expense-category.
 */
public class ExpenseCategoryModel {
    private boolean result;
    private String message;
    private ArrayList<Data> data;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;

        public String getName() {
            return name;
        }
    }
}
