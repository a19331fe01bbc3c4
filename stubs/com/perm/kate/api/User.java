// Stand-in for the Kate VK API library's User (no registry serves the library).
package com.perm.kate.api;

public class User {
    public String first_name;
    public String last_name;
    public String photo;
}
