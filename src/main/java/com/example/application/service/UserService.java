/*
 * Looks users up through UserMapper and checks login passwords against the stored BCrypt hash.
 */
package com.example.application.service;

import com.example.application.dto.UserLoginRequest;
import com.example.application.entity.User;
import com.example.application.mapper.UserMapper;

import lombok.AllArgsConstructor;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class UserService {
    private final UserMapper userMapper;
    private final PasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    public User getUserById(int id){
        return userMapper.getUserById(id);
    }

    /**
     * Returns false for an unknown username or a null password; otherwise BCrypt compares the raw
     * password with the stored value, which must be a BCrypt hash to match.
     */
    public Boolean login(UserLoginRequest userLoginRequest) {
        User userFromDB = userMapper.getUserByUsername(userLoginRequest.getUsername());
        if(userFromDB == null){
            return false;
        }
        return userLoginRequest.getPassword() != null && passwordEncoder.matches(userLoginRequest.getPassword(), userFromDB.getPassword());
    }
}
