package in.co.evmetra.mychat;

import android.os.Bundle;

// The student's next class test page of the school's server
public class NextTest extends feedetails {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("phpfile", "get_nexttest.php").putExtra("title", "Next Class Test");
        super.onCreate(savedInstanceState);
    }
}
