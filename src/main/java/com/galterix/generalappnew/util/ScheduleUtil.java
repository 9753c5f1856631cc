/*
 * Turns ScheduleVO records into AlarmManager alarms that fire NotificationAlarmBroadcastReceiver.
 * manageSchedules is the entry point. An event schedule whose time starts with "file" is first
 * expanded by getSchedulesFromFile, which reads a JSON list from the app assets and builds a
 * day-before reminder and a same-day reminder for each dated entry. Every other schedule goes
 * straight to scheduleJob. scheduleJob works out a date-time when none is set, then sets, replaces
 * or cancels a PendingIntent whose request code comes from the schedule name.
 */
package com.galterix.generalappnew.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.ScheduleVO;
import com.galterix.generalappnew.data.service.NotificationAlarmBroadcastReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class ScheduleUtil {

    /**
     * These action values are compared case-insensitively. "event" and "notification" both create
     * alarms, and only "notification" repeats daily.
     */
    public static final String EVENT_TYPE = "event";
    public static final String DAILY_NOTIFICATION_TYPE = "notification";
    public static final String SYNC_TYPE = "sync";
    public static boolean scheduleEnabled = true;

    public static void schedule(Context context) {
    }

    public static boolean canSchedule() {
        return false;
    }

    public static List<ScheduleVO> getSchedulesFromFile(ScheduleVO scheduleVO, Context context) {
        List<ScheduleVO> newSchedules = new ArrayList<ScheduleVO>();
        if (scheduleVO.getScheduleTime().startsWith("file")) {
            AssetManager am = context.getAssets();
            InputStream assetsStream;
            String filePath = scheduleVO.getScheduleTime().replace("file://", "");
            try {
                assetsStream = am.open(filePath);
                InputStreamReader reader = new InputStreamReader(assetsStream);
                TypeToken<List<Map<String, String>>> aMap = new TypeToken<List<Map<String, String>>>() {
                };
                Type mapType = aMap.getType();
                Gson gson = new Gson();
                List<Map<String, String>> eventList = gson.fromJson(reader, mapType);
                // A null or empty parse result yields no schedules.
                if (eventList != null && eventList.size() > 0) {
                    for (Map<String, String> eventDay : eventList) {
                        List<String> ignoring = Arrays.asList("muhurtham");
                        // Entries whose type is "muhurtham" get no reminders.
                        if (StringUtils.isNotEmpty(eventDay.get("type")) && ignoring.contains(eventDay.get("type"))) {
                            continue;
                        }
                        if (StringUtils.isNotEmpty(eventDay.get("date"))) {
                            String todayDateString = eventDay.get("date");
                            // Only the part before the first space is kept, so a date followed by
                            // a time keeps just the date. LocalDate.parse expects ISO
                            // year-month-day. A bad value throws IllegalArgumentException, which
                            // the IOException catch here does not handle; it reaches
                            // manageSchedules, whose catch ends the rest of its list.
                            if (todayDateString.contains(" "))
                                todayDateString = todayDateString.substring(0, todayDateString.indexOf(" "));
                            LocalDate date = LocalDate.parse(todayDateString);
                            // The hour and minute of both reminders come from integer resources,
                            // one pair for the day-before alert and one for the same-day alert.
                            int previousDayHour = context.getResources().getInteger(R.integer.tomorrowNotificationHour);
                            int previousDayMin = context.getResources().getInteger(R.integer.tomorrowNotificationMinute);
                            int todayHour = context.getResources().getInteger(R.integer.todayNotificationHour);
                            int todayMin = context.getResources().getInteger(R.integer.todayNotificationMinute);
                            LocalTime tomorrowTime =  new LocalTime(previousDayHour, previousDayMin);
                            LocalTime todayTime =  new LocalTime(todayHour, todayMin);
                            // For example, if the day-before resources were 20 and 0, an entry
                            // dated D gives an alarm at 20:00 on the day before D. The same-day
                            // alarm falls on D at the today resource time.
                            LocalDateTime tomorrow = date.toLocalDateTime(tomorrowTime).minusDays(1);
                            LocalDateTime today = date.toLocalDateTime(todayTime);
                            ScheduleVO previousDay = new ScheduleVO();
                            previousDay.setTitle(context.getResources().getString(R.string.tomorrowNotificationPrefix) + " " + eventDay.get("title"));
                            previousDay.setScheduleDateTime(tomorrow);
                            // The date and the "previous" and "current" suffixes give each alarm
                            // its own name, so a title on several dates keeps every request code.
                            previousDay.setScheduleName(eventDay.get("title") + todayDateString + "previous");
                            previousDay.setScheduleAction(EVENT_TYPE);
                            previousDay.setDescription("");
                            // The comparison uses only the date part. A reminder dated before
                            // today is dropped, while one dated today is kept even if its time has
                            // already passed.
                            if (!new LocalDate(previousDay.getScheduleDateTime()).isBefore(LocalDate.now())) {
                                newSchedules.add(previousDay);
                            }
                            ScheduleVO current = new ScheduleVO();
                            current.setDescription("");
                            current.setTitle(context.getResources().getString(R.string.todayNotificationPrefix) + " " + eventDay.get("title"));
                            current.setScheduleDateTime(today);
                            current.setScheduleName(eventDay.get("title")+todayDateString+"current");
                            current.setScheduleAction(EVENT_TYPE);
                            // Unlike the day-before reminder, the same-day reminder also records
                            // the entry's type as its category.
                            current.setEventCategory(eventDay.get("type"));
                            if (!new LocalDate(current.getScheduleDateTime()).isBefore(LocalDate.now())) {
                                newSchedules.add(current);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return newSchedules;
    }

    /**
     * Each schedule is expanded or scheduled in list order. One try wraps the whole loop, so the
     * first exception, such as a null action or time, stops all remaining schedules and is only
     * printed.
     */
    public static void manageSchedules(List<ScheduleVO> schedules, Context context) {
        try {
            for (ScheduleVO scheduleVO : schedules) {
                List<ScheduleVO> scheduleVOs = new ArrayList<ScheduleVO>();
                // A schedule is expanded from a file only when it has both the event action and a
                // "file" time. Otherwise the schedule itself, including any non-file event, goes
                // to scheduleJob.
                if (scheduleVO.getScheduleAction().equalsIgnoreCase(EVENT_TYPE) && scheduleVO.getScheduleTime().startsWith("file")) {
                    scheduleVOs.addAll(getSchedulesFromFile(scheduleVO, context));
                    for(ScheduleVO scheduleItemVO: scheduleVOs) {
                        scheduleJob(context, scheduleItemVO);
                    }
                } else {
                    scheduleJob(context, scheduleVO);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Does nothing when the action is empty. The request code is the hash of the schedule name, so
     * rescheduling a name replaces its earlier alarm through FLAG_UPDATE_CURRENT. It also means
     * two names with the same hash share a single alarm.
     */
    public static void scheduleJob(Context context, ScheduleVO scheduleVO) {
        String scheduleName = scheduleVO.getScheduleName();
        if (StringUtils.isNotEmpty(scheduleVO.getScheduleAction())) {
            boolean isRepeateAlarm = scheduleVO.getScheduleAction().equalsIgnoreCase(DAILY_NOTIFICATION_TYPE);
            boolean isAlarm = scheduleVO.getScheduleAction().equalsIgnoreCase(DAILY_NOTIFICATION_TYPE) || scheduleVO.getScheduleAction().equalsIgnoreCase(EVENT_TYPE);

            Bundle paramsBundle = scheduleVO.getBundle();
            if (isAlarm) {
                // With no explicit date-time, the time string is read as "H:mm". For example,
                // "7:30" sets hour 7 and minutes 30, which gives today at 07:30:00. A non-numeric
                // part throws NumberFormatException.
                if (scheduleVO.getScheduleDateTime() == null) {
                    if (StringUtils.isNotEmpty(scheduleVO.getScheduleTime())) {
                        String[] times = scheduleVO.getScheduleTime().split(":");
                        if (times.length > 0)
                            scheduleVO.setHour(Integer.valueOf(times[0]));
                        if (times.length > 1)
                            scheduleVO.setMinutes(Integer.valueOf(times[1]));
                    }

                    // An hour of 0 with no time given counts as unset, so the date-time stays null.
                    if (scheduleVO.getHour() != 0 || StringUtils.isNotEmpty(scheduleVO.getScheduleTime())) {
                        // If this time has already passed today, a repeating alarm starts
                        // tomorrow.
                        scheduleVO.setScheduleDateTime(LocalDateTime.now().withTime(scheduleVO.getHour(), scheduleVO.getMinutes(), 0, 0));
                        // For example, at 09:00 a repeating "7:30" alarm moves to tomorrow at
                        // 07:30. A one-time event alarm keeps today's time, even if it has already
                        // passed.
                        if (isRepeateAlarm && scheduleVO.getScheduleDateTime().isBefore(LocalDateTime.now())) {
                            scheduleVO.setScheduleDateTime(scheduleVO.getScheduleDateTime().plusDays(1));
                        }
                    }
                }
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(context, NotificationAlarmBroadcastReceiver.class);
                // The "onetime" flag is true for every action except a daily notification. The
                // schedule's own bundle is then added to the extras that the receiver reads.
                alarmIntent.putExtra("onetime", !isRepeateAlarm);
                alarmIntent.putExtras(paramsBundle);

                PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, scheduleName.hashCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // A status of "inactive" cancels the alarm registered under the same name and
                // intent instead of setting one.
                if (StringUtils.isNotEmpty(scheduleVO.getScheduleStatus()) && scheduleVO.getScheduleStatus().equalsIgnoreCase("inactive")) {
                    alarmManager.cancel(alarmPendingIntent);
                } else {
                    if (isRepeateAlarm) {
                        Log.d("Alarm", "Setting Repeating Alarm at " + scheduleVO.getScheduleDateTime().toDateTime().getMillis());
                        // After the first trigger, the alarm repeats every
                        // AlarmManager.INTERVAL_DAY, which is one day.
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, scheduleVO.getScheduleDateTime().toDateTime().getMillis(), AlarmManager.INTERVAL_DAY, alarmPendingIntent);
                    } else {
                        // One-time alarms are set only on API 19 (KitKat) or later, where setExact
                        // exists. On older versions no alarm is set for them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduleVO.getScheduleDateTime().toDateTime().getMillis(), alarmPendingIntent);
                        }
                    }
                }
            }
            else if (scheduleVO.getScheduleAction().equalsIgnoreCase(SYNC_TYPE)) {

            }
        }
    }

}
