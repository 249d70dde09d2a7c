package com.valvovia.dto;

import java.util.ArrayList;

/**
 * A titled section of the dashboard's list.
 */
public class SectionDataModel {
    private String headerTitle;
    private ArrayList<SingleItemModel> allItemsInSection;
}
