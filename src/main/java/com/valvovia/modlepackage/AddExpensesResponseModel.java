package com.valvovia.modlepackage;

/**
 * Reply of add-expense, add-voter, update-voter, add-voter-interest and the poll/survey answers.
 */
public class AddExpensesResponseModel {
    private boolean result;
    private String message;
    private Data data;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * id is the server id of the saved record.
     */
    public static class Data {
        private String id;

        public String getId() {
            return id;
        }
    }
}
