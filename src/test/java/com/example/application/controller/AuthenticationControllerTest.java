/*
 * Runs login and id lookup against the real database in a full Spring context. Each test inserts a
 * user with a BCrypt password, then either posts JSON to /auth/login via MockMvc or calls
 * UserService directly.
 */
package com.example.application.controller;

import com.example.application.service.UserService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.annotation.Transactional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Each test's transaction rolls back afterwards, so the row added in addUser never piles up into
 * duplicate test-alice rows across tests.
 */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class AuthenticationControllerTest {
    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private UserService userService;

    /**
     * Hashed once per test instance; the random salt makes the string differ on every run, but it
     * still matches only "secret".
     */
    private final String storedPassword = new BCryptPasswordEncoder().encode("secret");

    @BeforeEach
    void addUser() {
        // The database assigns the id, so the second test queries it by username.
        jdbcTemplate.update("INSERT INTO user (username, password) VALUES ('test-alice', ?)", storedPassword);
    }

    @Test
    void loginChecksThePassword() throws Exception {
        login("test-alice", "secret")
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.username").value("test-alice"));
        login("test-alice", "wrong").andExpect(jsonPath("$.success").value(false));
        // Sending the stored hash must fail: the password has to match the hash, not equal it.
        login("test-alice", storedPassword).andExpect(jsonPath("$.success").value(false));
        login("test-nobody", "secret").andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void getUserByIdFindsTheUser() {
        Integer id = jdbcTemplate.queryForObject("SELECT id FROM user WHERE username = 'test-alice'", Integer.class);
        assertEquals("test-alice", userService.getUserById(id).getUsername());
        // No row has id -1, so the lookup yields null rather than throwing.
        assertNull(userService.getUserById(-1));
    }

    private ResultActions login(String username, String password) throws Exception {
        // Values are pasted in without escaping, so they must not contain quotes or backslashes.
        return mockMvc.perform(post("/auth/login").contentType(MediaType.APPLICATION_JSON)
                .content("{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}"));
    }
}
