/*
 * MyBatis mapper selecting one user row by id or by username.
 */
package com.example.application.mapper;

import com.example.application.entity.User;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface UserMapper {
    @Select("SELECT id, username, password FROM user WHERE id = #{id}")
    User getUserById(int id);

    /**
     * Returns null when nothing matches; MyBatis throws if several rows share the username.
     */
    @Select("SELECT id, username, password FROM user WHERE username = #{username}")
    User getUserByUsername(String username);
}
