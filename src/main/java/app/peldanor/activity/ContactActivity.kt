/*
 * Declares an activity with no members of its own beyond AppCompatActivity.
 */
package app.peldanor.activity

import androidx.appcompat.app.AppCompatActivity

class ContactActivity : AppCompatActivity()
