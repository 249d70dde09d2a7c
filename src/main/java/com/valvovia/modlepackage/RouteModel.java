/*
 * Holds the parsed reply of the route and event requests: a success flag, a message and a list of
 * Data entries. Each entry carries its meetings, their forms, its route points and one geofence
 * shape. Data and Meeting are inner (non-static) classes, so each Meeting keeps a hidden reference
 * to its Data and each Data to its RouteModel. Serializing one Data or Meeting therefore also
 * writes the objects enclosing it, including the whole data list. Form, FormData, RoutePoint and
 * the two geofence shapes are static and carry no such reference, so other models can reuse
 * RoutePoint on its own.
 */
package com.valvovia.modlepackage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of get-route and get-event. Note the flag is success, not result.
 */
public class RouteModel implements Serializable {
    /**
     * Public, like data, so callers may read it directly or through isSuccess; message stays
     * private and is read only through getMessage.
     */
    public boolean success;
    private String message;
    /**
     * No default list is set here, so a reply without data may leave this null and readers must
     * check before iterating.
     */
    public ArrayList<Data> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * A route or event with its meetings. Inner and Serializable: screens pass it in Intents, so
     * RouteModel and every type inside are Serializable too. type is the geofence shape: 1 circle
     * (geofence_circle), 2 rectangle (geofence_triangle), 3 polygon (geofence_polygone).
     */
    public class Data implements Serializable {
        /**
         * A String here, while Meeting's id is an int; the two are not interchangeable when
         * comparing or passing ids.
         */
        private String id;
        private String route_name;
        private String event_name;
        private String eta;
        private String location;
        /**
         * Distance is held as text and must be parsed by whoever uses it; setRoute_distance_km
         * below is the one setter on Data, so a screen can overwrite this value after the reply is
         * parsed.
         */
        private String route_distance_km;
        private String start_date;
        private String end_date;
        private String start_time;
        private String end_time;
        private String meetings_count;
        /**
         * Coordinates here, in Meeting, in RoutePoint and in the circle centre are Strings that
         * need parsing before use, while radius and the rectangle bounds are already doubles.
         */
        private String lat;
        private String lng;
        /**
         * Public, unlike its neighbours, and kept as raw text apart from the typed shape fields
         * below.
         */
        public String geofence;
        private int required_geofencing;
        /**
         * Chooses which shape field to read. For example, type 2 means read getGeofence_triangle()
         * and its four bounds, and type 3 means read the point list. A value other than 1, 2 or 3
         * matches no shape field.
         */
        private int type;
        private boolean can_start;
        private boolean check_list;
        /**
         * Each Meeting is an inner instance of this Data and cannot be created without one.
         */
        private ArrayList<Meeting> meeting;
        /**
         * The route's points as latitude/longitude text pairs; this list shares the RoutePoint
         * type with geofence_polygone.
         */
        private ArrayList<RoutePoint> direction_point;
        /**
         * Pick among these three by type rather than by which one happens to be non-null.
         */
        private GeofenceCircle geofence_circle;
        private GeofenceTriangle geofence_triangle;
        /**
         * For type 3, the polygon's corner points in list order.
         */
        private ArrayList<RoutePoint> geofence_polygone;

        public String getId() {
            return id;
        }

        public String getRoute_name() {
            return route_name;
        }

        public String getEvent_name() {
            return event_name;
        }

        public String getEta() {
            return eta;
        }

        public String getLocation() {
            return location;
        }

        public String getRoute_distance_km() {
            return route_distance_km;
        }

        public void setRoute_distance_km(String route_distance_km) {
            this.route_distance_km = route_distance_km;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getMeetings_count() {
            return meetings_count;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getGeofence() {
            return geofence;
        }

        public int getRequired_geofencing() {
            return required_geofencing;
        }

        public int getType() {
            return type;
        }

        public boolean isCan_start() {
            return can_start;
        }

        public boolean isCheck_list() {
            return check_list;
        }

        public ArrayList<Meeting> getMeeting() {
            return meeting;
        }

        public ArrayList<RoutePoint> getDirection_point() {
            return direction_point;
        }

        public GeofenceCircle getGeofence_circle() {
            return geofence_circle;
        }

        public GeofenceTriangle getGeofence_triangle() {
            return geofence_triangle;
        }

        public ArrayList<RoutePoint> getGeofence_polygone() {
            return geofence_polygone;
        }

        /**
         * A meeting (prospect) of the route. Its fields are also the keys sent by create-meeting.
         */
        public class Meeting implements Serializable {
            /**
             * An int, and settable through setId, unlike the String id of Data.
             */
            private int id;
            private String name;
            private String title;
            private String description;
            private String address;
            private String phone;
            private String email;
            private String industry_type;
            private String company_size;
            /**
             * lat and lng have setters, so a position can be put on a meeting after it has been
             * parsed.
             */
            private String lat;
            private String lng;
            private String option;
            private String option_yes;
            private String option_no;
            private String meeting_type;
            private String status;
            private String start_date;
            private String end_date;
            private String start_time;
            private String end_time;
            /**
             * Public and a String, not a boolean, so it must be compared as text.
             */
            public String is_followup;
            /**
             * Each meeting has its own can_start, independent of the can_start of the Data that
             * holds it.
             */
            private boolean can_start;
            /**
             * The forms for this meeting; each Form lists its fields as FormData entries.
             */
            private ArrayList<Form> form;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getAddress() {
                return address;
            }

            public String getPhone() {
                return phone;
            }

            public String getEmail() {
                return email;
            }

            public String getIndustry_type() {
                return industry_type;
            }

            public String getCompany_size() {
                return company_size;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public String getOption() {
                return option;
            }

            public String getOption_yes() {
                return option_yes;
            }

            public String getOption_no() {
                return option_no;
            }

            public String getMeeting_type() {
                return meeting_type;
            }

            public String getStatus() {
                return status;
            }

            public String getStart_date() {
                return start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getIs_followup() {
                return is_followup;
            }

            public boolean isCan_start() {
                return can_start;
            }

            public ArrayList<Form> getForm() {
                return form;
            }
        }

        /**
         * Static, so a Form holds no reference to its Meeting or Data and serializes on its own;
         * its id is a String, unlike Meeting's int id.
         */
        public static class Form implements Serializable {
            private String id;
            private String name;
            private ArrayList<FormData> form_data;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public ArrayList<FormData> getForm_data() {
                return form_data;
            }
        }

        /**
         * A form field; field_type is textbox, textarea, dropdown or checkbox.
         */
        public static class FormData implements Serializable {
            private String id;
            private String field_label;
            private String field_type;
            private String field_data;

            public String getId() {
                return id;
            }

            public String getField_label() {
                return field_label;
            }

            public String getField_type() {
                return field_type;
            }

            public String getField_data() {
                return field_data;
            }
        }

        /**
         * One latitude/longitude pair as text. Because the class is static,
         * VoterListResponseModel.Geofence can hold a list of these without any RouteModel behind
         * them.
         */
        public static class RoutePoint implements Serializable {
            private String lat;
            private String lng;

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }

        /**
         * The centre coordinates are Strings but radius is a double, so only the centre needs
         * parsing.
         */
        public static class GeofenceCircle implements Serializable {
            private String centered_lat;
            private String centered_lng;
            private double radius;

            public String getCentered_lat() {
                return centered_lat;
            }

            public String getCentered_lng() {
                return centered_lng;
            }

            public double getRadius() {
                return radius;
            }
        }

        /**
         * Holds the edges of a latitude/longitude box as doubles for type 2: north and south are
         * latitudes, east and west are longitudes.
         */
        public static class GeofenceTriangle implements Serializable {
            private double north;
            private double south;
            private double east;
            private double west;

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
        }
    }
}
