/*
 * STAND-IN for Google Play services' licence list activity (play-services-oss-licenses, which is
 * not served here): a plain list of the project's dependencies and their licences, one per row, read
 * from res/raw/oss_licenses.txt.
 */
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.brabemex.android.estarap1.R;

public class OssLicensesMenuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.oss_licenses), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.isEmpty()) lines.add(line);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ListView list = new ListView(this);
        // Rows here open nothing, whereas the real list opens a library's licence text when
        // tapped.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        setContentView(list);
    }
}
