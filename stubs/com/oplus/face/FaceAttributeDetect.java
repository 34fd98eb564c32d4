// Stand-in for the face SDK's attribute detector (age, sex, race, skin of a face). Its model is
// not rebuilt: it is only handed to the face engine, which detects no faces to run it on.
package com.oplus.face;

public class FaceAttributeDetect {

    public static class FaceAttributeInfo {
        private int age = -1;
        private int sex = -1;
        private int race = -1;
        private int skin = -1;

        public int getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public int getRace() {
            return race;
        }

        public int getSkin() {
            return skin;
        }
    }
}
