/*
 * Collects the company, the employee, the poll id and the options list as PollResponseModel.Option
 * objects. The class has setters only, so nothing in it reads the values back.
 */
package com.valvovia.modlepackage;

import java.util.List;

/**
 * Body of update-poll-answer.
 */
public class SubmitPollRequestModel {
    private String company_id;
    private String employee_id;
    private String id;
    private List<PollResponseModel.Option> option_list;

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOption_list(List<PollResponseModel.Option> option_list) {
        this.option_list = option_list;
    }
}
