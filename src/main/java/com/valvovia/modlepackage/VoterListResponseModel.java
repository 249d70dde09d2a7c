/*
 * Holds voter replies. The top class wraps a list of VoterListModel entries, and VoterGraph wraps
 * GraphData, which carries voter counts and the areas the voters lie in. Each area is a Geofence
 * that puts the circle, rectangle and polygon keys side by side in one object instead of three
 * shape objects. The polygon points reuse RouteModel.Data.RoutePoint, which works because that
 * class is static.
 */
package com.valvovia.modlepackage;

import com.valvovia.dto.VoterListModel;
import java.util.ArrayList;

/**
 * Reply of get-voter and get-voting-day-data.
 */
public class VoterListResponseModel {
    private boolean result;
    private String message;
    /**
     * No default list is set here, so a reply without data may leave this null.
     */
    private ArrayList<VoterListModel> data;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<VoterListModel> getData() {
        return data;
    }

    /**
     * Reply of get-voter-graph-data.
     */
    public static class VoterGraph {
        /**
         * VoterGraph repeats the result/message/data layout of the outer reply, but its data is a
         * single GraphData rather than a list.
         */
        private boolean result;
        private String message;
        private GraphData data;

        public boolean isResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }

        public GraphData getData() {
            return data;
        }
    }

    public static class GraphData {
        private ArrayList<Geofence> geofence;
        /**
         * All four counts are Strings, so totals must be parsed before any arithmetic; for
         * example, verified and not-verified would need converting before they can be summed.
         */
        private String total_assign_voters;
        private String verified_voters;
        private String not_verified_voters;
        private String number_of_update_voters;

        public ArrayList<Geofence> getGeofence() {
            return geofence;
        }

        public String getTotal_assign_voters() {
            return total_assign_voters;
        }

        public String getVerified_voters() {
            return verified_voters;
        }

        public String getNot_verified_voters() {
            return not_verified_voters;
        }

        public String getNumber_of_update_voters() {
            return number_of_update_voters;
        }
    }

    /**
     * An area the voters of the employee lie in, with the shape keys of RouteModel.Data.
     */
    public static class Geofence {
        /**
         * Follows the same 1/2/3 scheme as RouteModel.Data: 1 reads centered_lat, centered_lng and
         * radius, 2 reads north, south, east and west, and 3 reads geofence_polygone. The fields
         * of the other shapes are left at their defaults.
         */
        private int type;
        private String centered_lat;
        private String centered_lng;
        private double radius;
        private double north;
        private double south;
        private double east;
        private double west;
        /**
         * Reuses RouteModel.Data.RoutePoint, so each polygon corner is a latitude/longitude text
         * pair.
         */
        private ArrayList<RouteModel.Data.RoutePoint> geofence_polygone;

        public int getType() {
            return type;
        }

        public String getCentered_lat() {
            return centered_lat;
        }

        public String getCentered_lng() {
            return centered_lng;
        }

        public double getRadius() {
            return radius;
        }

        public double getNorth() {
            return north;
        }

        public double getSouth() {
            return south;
        }

        public double getEast() {
            return east;
        }

        public double getWest() {
            return west;
        }

        public ArrayList<RouteModel.Data.RoutePoint> getGeofence_polygone() {
            return geofence_polygone;
        }
    }
}
