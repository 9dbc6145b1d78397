/*
 * Holds the login and registration screens, both driven by the same RaikaViewModel. Each screen
 * keeps its typed values in local remembered state and hands them to the view model only when the
 * submit button is pressed. The only thing read back here is the shared isAuthenticating flow;
 * while it is true, it disables the submit button and swaps its label. Moving between the two
 * screens goes through the onOpenRegister and onOpenLogin callbacks, and authFieldColors gives
 * every field the same border colours.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandCream
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldPrimary
import com.example.ui.viewmodel.RaikaViewModel

/**
 * Email and password login through viewModel.login. The submit stays disabled while a login or
 * registration is running.
 */
@Composable
fun LoginScreen(
    viewModel: RaikaViewModel,
    onOpenRegister: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Collecting the flow as state makes the screen recompose whenever the flag flips. That
    // recomposition re-enables the button and restores its label without extra code.
    val isAuthenticating by viewModel.isAuthenticating.collectAsState()
    // Plain remember, not rememberSaveable, so typed values are lost on a configuration change or
    // when the screen leaves composition.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // verticalScroll comes before padding, so the 16dp padding scrolls with the form when the form
    // is taller than the screen.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(brandCream)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag("login_screen_column"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "আপনার অ্যাকাউন্টে লগইন করুন",
            color = brandTextDark,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "লগইন করলে আপনার তথ্য পরের অর্ডারে নিজে থেকেই বসে যাবে",
            color = brandTextSecondary,
            fontSize = 12.5.sp
        )
        Spacer(modifier = Modifier.height(20.dp))

        // singleLine and the email keyboard type only shape the input; nothing here checks the
        // address format.
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = ComposableSingletons.AuthScreensKt.emailLabel,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("login_email_input"),
            colors = authFieldColors()
        )
        Spacer(modifier = Modifier.height(10.dp))
        // PasswordVisualTransformation only masks what is drawn. The password state holds the real
        // text, and that text is what gets sent.
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = ComposableSingletons.AuthScreensKt.passwordLabel,
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("login_password_input"),
            colors = authFieldColors()
        )
        Spacer(modifier = Modifier.height(18.dp))

        // Email is trimmed but the password is sent as typed, so spaces in it count. Nothing here
        // stops empty fields from being sent.
        Button(
            onClick = { viewModel.login(email.trim(), password) },
            enabled = !isAuthenticating,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .testTag("login_submit_button"),
            colors = ButtonDefaults.buttonColors(containerColor = goldPrimary),
            shape = RoundedCornerShape(6.dp)
        ) {
            // The label change is driven by the same flag as enabled, so the two always switch
            // together.
            Text(
                text = if (isAuthenticating) "লগইন হচ্ছে..." else "লগইন করুন",
                color = brandWhite,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        // This button only navigates; the typed email and password are not carried over to the
        // register screen.
        TextButton(
            onClick = onOpenRegister,
            modifier = Modifier.testTag("open_register_button"),
            content = ComposableSingletons.AuthScreensKt.registerButtonText
        )
    }
}

/**
 * Registration with name, email, phone, password and its confirmation through viewModel.register.
 * The submit stays disabled while a login or registration is running.
 */
@Composable
fun RegisterScreen(
    viewModel: RaikaViewModel,
    onOpenLogin: () -> Unit,
    modifier: Modifier = Modifier
) {
    // This reads the same view-model flag as LoginScreen, so a login still running elsewhere also
    // disables this screen's button.
    val isAuthenticating by viewModel.isAuthenticating.collectAsState()
    // Five independent remembered fields. As on the login screen, they are not saved across
    // configuration changes.
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var passwordConfirmation by remember { mutableStateOf("") }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(brandCream)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag("register_screen_column"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "নতুন অ্যাকাউন্ট তৈরি করুন",
            color = brandTextDark,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(20.dp))

        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            label = ComposableSingletons.AuthScreensKt.nameLabel,
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("register_name_input"),
            colors = authFieldColors()
        )
        Spacer(modifier = Modifier.height(10.dp))
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = ComposableSingletons.AuthScreensKt.emailLabelAlt,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("register_email_input"),
            colors = authFieldColors()
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The phone keyboard type only affects input; the number is sent as typed apart from
        // trimming.
        OutlinedTextField(
            value = phone,
            onValueChange = { phone = it },
            label = ComposableSingletons.AuthScreensKt.phoneLabel,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("register_phone_input"),
            colors = authFieldColors()
        )
        Spacer(modifier = Modifier.height(10.dp))
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = ComposableSingletons.AuthScreensKt.passwordHint,
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("register_password_input"),
            colors = authFieldColors()
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The confirmation is not compared with the password here; both go to register exactly as
        // typed.
        OutlinedTextField(
            value = passwordConfirmation,
            onValueChange = { passwordConfirmation = it },
            label = ComposableSingletons.AuthScreensKt.confirmPasswordLabel,
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("register_password_confirm_input"),
            colors = authFieldColors()
        )
        Spacer(modifier = Modifier.height(18.dp))

        Button(
            onClick = {
                viewModel.register(name.trim(), email.trim(), phone.trim(), password, passwordConfirmation)
            },
            enabled = !isAuthenticating,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .testTag("register_submit_button"),
            colors = ButtonDefaults.buttonColors(containerColor = goldPrimary),
            shape = RoundedCornerShape(6.dp)
        ) {
            // The button text follows the shared flag, the same as on the login screen.
            Text(
                text = if (isAuthenticating) "অ্যাকাউন্ট তৈরি হচ্ছে..." else "অ্যাকাউন্ট তৈরি করুন",
                color = brandWhite,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        // Navigation only; the filled-in fields are not passed back to the login screen.
        TextButton(
            onClick = onOpenLogin,
            modifier = Modifier.testTag("open_login_button"),
            content = ComposableSingletons.AuthScreensKt.loginButtonText
        )
    }
}

/**
 * Composable because OutlinedTextFieldDefaults.colors reads the Material theme. Only the focused
 * and unfocused border colours are overridden; every other colour comes from the theme.
 */
@Composable
private fun authFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = goldPrimary,
    unfocusedBorderColor = brandBorder
)
