/*
 * Holds one user's account fields, set once by the constructor and never changed by the shown
 * code.
 */
package com.bravonor.ht_nki.lib;

/**
 * The logged-in user, as USER/LOGIN returns it.
 */
public class User {

    /**
     * Only id, name and department have getters; password, privilege and status are
     * package-private and read by nothing shown.
     */
    String id, name, password, department, privilege, status;

    public User(String id, String name, String password, String department, String privilege, String status) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.department = department;
        this.privilege = privilege;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDepartment() {
        return department;
    }
}
