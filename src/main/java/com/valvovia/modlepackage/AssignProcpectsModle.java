/*
 * Holds an assigned prospect together with the geofence area it belongs to, and lets the whole
 * record pass between Android components as a Parcelable. Place, coordinates, ids, radius and type
 * are kept as strings. The area outline is kept in two lists: rectangles as Bounds and polygon
 * vertices as LatLong. writeToParcel and the Parcel constructor are a pair that must write and
 * read the same fields in the same order, and each nested class repeats that pairing for its own
 * fields. Android uses the CREATOR fields to rebuild instances and typed arrays from a Parcel.
 */
package com.valvovia.modlepackage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AssignProcpectsModle implements Parcelable {


    /**
     * Written and read first in the parcel. A new field must go at the same position in both
     * writeToParcel and the Parcel constructor, or every later value shifts by one.
     */
    private String assignProspectId;
    private String placeName;
    private String address;
    /**
     * Coordinates stay strings here. Any numeric use needs parsing by the caller, and a null or
     * non-numeric value passes through this class unchanged.
     */
    private String latitude;
    private String longitude;
    private String prospectId;
    private String formTemplate;
    private String areaId;
    private String geofenceId;
    private String companyId;
    private String geofencingAreaName;
    private String centeredLatitude;
    private String centeredLongitude;
    /**
     * Kept as a string like the centre coordinates, with no range checked here.
     */
    private String radius;
    /**
     * The field name starts with a capital letter. setType assigns it without this because its
     * parameter is the lower-case type, so the two names do not clash.
     */
    private String Type;
    private String intrested;
    /**
     * Rectangle outlines of the area. The list is written with writeList, so each element must be
     * a Bounds, which is Parcelable, for the list to be written and read back.
     */
    private ArrayList<Bounds> boundriesRectList;
    /**
     * Polygon vertices in list order. writeList and readArrayList keep element order, so the
     * outline shape survives parcelling.
     */
    private ArrayList<LatLong> boundriesPolyList;


    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProspectId() {
        return prospectId;
    }

    public void setProspectId(String prospectId) {
        this.prospectId = prospectId;
    }

    public String getFormTemplate() {
        return formTemplate;
    }

    public void setFormTemplate(String formTemplate) {
        this.formTemplate = formTemplate;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getGeofenceId() {
        return geofenceId;
    }

    public void setGeofenceId(String geofenceId) {
        this.geofenceId = geofenceId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getGeofencingAreaName() {
        return geofencingAreaName;
    }

    public void setGeofencingAreaName(String geofencingAreaName) {
        this.geofencingAreaName = geofencingAreaName;
    }

    public String getCenteredLatitude() {
        return centeredLatitude;
    }

    public void setCenteredLatitude(String centeredLatitude) {
        this.centeredLatitude = centeredLatitude;
    }

    public String getCenteredLongitude() {
        return centeredLongitude;
    }

    public void setCenteredLongitude(String centeredLongitude) {
        this.centeredLongitude = centeredLongitude;
    }

    public String getIntrested() {
        return intrested;
    }

    public void setIntrested(String intrested) {
        this.intrested = intrested;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public ArrayList<Bounds> getBoundriesRectList() {
        return boundriesRectList;
    }

    public void setBoundriesRectList(ArrayList<Bounds> boundriesRectList) {
        this.boundriesRectList = boundriesRectList;
    }

    public ArrayList<LatLong> getBoundriesPolyList() {
        return boundriesPolyList;
    }

    public void setBoundriesPolyList(ArrayList<LatLong> boundriesPolyList) {
        this.boundriesPolyList = boundriesPolyList;
    }

    public String getAssignProspectId() {
        return assignProspectId;
    }

    public void setAssignProspectId(String assignProspectId) {
        this.assignProspectId = assignProspectId;
    }

    /**
     * Leaves every field null, both lists included. Callers fill the fields through the setters
     * before they use or parcel the object.
     */
    public AssignProcpectsModle() {
    }

    /**
     * Order must match writeToParcel: sixteen strings from assignProspectId to intrested, then the
     * rect list, then the poly list.
     */
    public AssignProcpectsModle(Parcel in) {
        assignProspectId = in.readString();
        placeName = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        prospectId = in.readString();
        formTemplate = in.readString();
        areaId = in.readString();
        geofenceId = in.readString();
        companyId = in.readString();
        geofencingAreaName = in.readString();
        centeredLatitude = in.readString();
        centeredLongitude = in.readString();
        radius = in.readString();
        Type = in.readString();
        intrested = in.readString();
        // The class loader passed here lets the parcel find Bounds when it rebuilds each element.
        // A loader that cannot see that class would fail to rebuild the elements.
        boundriesRectList = in.readArrayList(Bounds.class.getClassLoader());
        boundriesPolyList = in.readArrayList(LatLong.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild one object and newArray to allocate a typed array.
     * They hand off to the Parcel constructor and to an empty array of the requested size.
     */
    public static final Creator<AssignProcpectsModle> CREATOR = new Creator<AssignProcpectsModle>() {
        @Override
        public AssignProcpectsModle createFromParcel(Parcel in) {
            return new AssignProcpectsModle(in);
        }

        @Override
        public AssignProcpectsModle[] newArray(int size) {
            return new AssignProcpectsModle[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    /**
     * Writes the sixteen strings and then the two lists, mirroring the Parcel constructor step for
     * step; the flags argument i is not used. A null string or list is written as null and reads
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(assignProspectId);
        parcel.writeString(placeName);
        parcel.writeString(address);
        parcel.writeString(latitude);
        parcel.writeString(longitude);
        parcel.writeString(prospectId);
        parcel.writeString(formTemplate);
        parcel.writeString(areaId);
        parcel.writeString(geofenceId);
        parcel.writeString(companyId);
        parcel.writeString(geofencingAreaName);
        parcel.writeString(centeredLatitude);
        parcel.writeString(centeredLongitude);
        parcel.writeString(radius);
        parcel.writeString(Type);
        parcel.writeString(intrested);
        parcel.writeList(boundriesRectList);
        parcel.writeList(boundriesPolyList);

    }


    /**
     * One rectangular boundary with north, south, east and west edges as doubles. The fields are
     * package-private, so classes in this package can read them directly as well as through the
     * getters.
     */
    public static class Bounds implements Parcelable {
        double north, south, east, west;

        public double getNorth() {
            return north;
        }

        public void setNorth(double north) {
            this.north = north;
        }

        public double getSouth() {
            return south;
        }

        public void setSouth(double south) {
            this.south = south;
        }

        public double getEast() {
            return east;
        }

        public void setEast(double east) {
            this.east = east;
        }

        public double getWest() {
            return west;
        }

        public void setWest(double west) {
            this.west = west;
        }

        public Bounds() {
        }

        /**
         * Reads east, west, north, south. This is the order writeToParcel uses, not the order the
         * fields are declared in. Changing one side alone would swap edges: if north were read
         * first, the written east value, say 10.0, would land in north.
         */
        public Bounds(Parcel in) {
            east = in.readDouble();
            west = in.readDouble();
            north = in.readDouble();
            south = in.readDouble();
        }

        public static final Creator<Bounds> CREATOR = new Creator<Bounds>() {
            @Override
            public Bounds createFromParcel(Parcel in) {
                return new Bounds(in);
            }

            @Override
            public Bounds[] newArray(int size) {
                return new Bounds[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Same order as the Parcel constructor: east, west, north, south.
            parcel.writeDouble(east);
            parcel.writeDouble(west);
            parcel.writeDouble(north);
            parcel.writeDouble(south);

        }
    }

    /**
     * One polygon vertex, with latitude and longitude kept as strings and parcelled as two
     * strings.
     */
    public static class LatLong implements Parcelable {
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public LatLong() {
        }

        /**
         * Reads latitude and then longitude, matching writeToParcel.
         */
        public LatLong(Parcel in) {
            latitude = in.readString();
            longitude = in.readString();
        }

        public static final Creator<LatLong> CREATOR = new Creator<LatLong>() {
            @Override
            public LatLong createFromParcel(Parcel in) {
                return new LatLong(in);
            }

            @Override
            public LatLong[] newArray(int size) {
                return new LatLong[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(latitude);
            parcel.writeString(longitude);
        }
    }
}
