// Stand-in for the Facebook SDK 3.x (sign-in service): a user of the sign-in service (JSON keys id,
// name, first_name).
package com.facebook.model;

public interface GraphUser extends GraphObject {

    String getId();

    String getName();

    String getFirstName();
}
