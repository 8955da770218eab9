package in.co.evmetra.mychat;

import android.os.Bundle;

// The student's time table page of the school's server
public class MyTimeTable extends feedetails {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("phpfile", "get_timetable.php").putExtra("title", "Time Table");
        super.onCreate(savedInstanceState);
    }
}
