// Stand-in for the QMUI arch module's QMUIActivity, written for this project: the base
// activity the app's activities extend. It adds nothing to AppCompatActivity.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
