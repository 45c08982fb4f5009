/*
 * Empty response type with only a no-argument constructor and no state.
 */
package com.cynetor.HomeTeaching.Models;

public class CreateGroupResponse {

    public CreateGroupResponse() {
        super();
    }
}
