/*
 * Row of the user table; the tests store a BCrypt hash in password, not plain text.
 */
package com.example.application.entity;

import lombok.Data;

@Data
public class User {
    private Integer id;
    private String username;
    private String password;
}
