/*
 * Keeps a static stack of BaseDialog instances whose last element is treated as the current
 * dialog. Dialogs enter through add and leave through remove. The other methods close, hide or go
 * back from the top, or walk the stack to close by activity or by type. instanceDialog reuses a
 * pooled dialog of the exact class for the same activity by moving it to the top. It closes
 * same-class dialogs of other activities, and otherwise builds a new one reflectively with the
 * Activity as first constructor argument; the showDialog variants then call show.
 */
package com.nd.union.mvp.manager;

import android.app.Activity;
import android.util.Log;

import com.nd.union.mvp.view.BaseDialog;
import com.nd.union.view.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * <p>Description:内部维护Dialog的一个资源池 </p> 
 */
public final class DialogManager {
    private static String TAG = "DialogManager";

    /**
     * Index size()-1 is the current dialog for getCurrent, back, closeCurrent and hideCurrent. The
     * pool is shared by all activities, so entries are told apart by the activity each dialog
     * reports.
     */
    private  static Vector<BaseDialog> mDialogPools = new Vector<>();

    public synchronized static void add(BaseDialog dialog){
        // A null dialog throws here, before anything is pushed.
        Log.d(TAG, "add->" + dialog.toString());
        mDialogPools.add(dialog);
        Log.d(TAG, "dialog pool size:" + mDialogPools.size());
    }

    public synchronized static BaseDialog back(){
        if(mDialogPools != null && mDialogPools.size() > 0){
            // Closes the top dialog, then shows whatever is on top afterwards; if closeDialog
            // leaves the closed dialog in the pool, that same dialog is shown again. Returns the
            // dialog shown, or null on an empty pool.
            mDialogPools.get(mDialogPools.size()-1).closeDialog();
            if(mDialogPools.size() > 0){
                BaseDialog dialog = mDialogPools.get(mDialogPools.size()-1);
                if(dialog != null){
                    dialog.show();
                    return dialog;
                }
            }
        }
        return null;
    }

    public synchronized static void clear(){
        Log.d(TAG, "clear->" + mDialogPools.size());
        if(mDialogPools != null && mDialogPools.size() > 0){
            // Walks from the top down, so removing index i leaves the indices still to visit
            // unchanged. Null entries are dropped directly, and the rest are closed.
            for(int i=mDialogPools.size()-1; i>=0; i--){
                BaseDialog dialog = mDialogPools.get(i);
                if(dialog != null){
                    dialog.closeDialog();
                } else {
                    mDialogPools.remove(i);
                }
            }
        }
    }


    /**
     * 清除与该Activity相关联的所有dialog
     * @param activity
     */
    public synchronized static void clearByContext(Activity activity) {
        if(activity == null) {
            return;
        }
        try {
            if(mDialogPools != null && mDialogPools.size() > 0){
                for(int i=mDialogPools.size()-1; i>=0; i--){
                    BaseDialog dialog = mDialogPools.get(i);
                    // Matches by reference, so only dialogs built for this exact Activity object
                    // are closed.
                    if(dialog != null && dialog.getActivityContext() == activity){
                        dialog.closeDialog();
                    }
                }
            }
        }catch (Exception e) {
        }
    }

    /**
     * 关闭当前的Dialog，并不会打开上个Dialog
     */
    public synchronized static void closeCurrent(){
        if(mDialogPools != null && mDialogPools.size() > 0){
            // Unlike back, nothing below is shown after the top dialog closes.
            mDialogPools.get(mDialogPools.size()-1).closeDialog();
        }
    }

    public synchronized static BaseDialog getCurrent(){
        Log.d(TAG,"DialogManager->getCurrent");
        if(mDialogPools != null && !mDialogPools.isEmpty()){
            return  mDialogPools.get(mDialogPools.size()-1);
        }
        return null;
    }

    public synchronized static void hideCurrent(){
        if(mDialogPools != null && mDialogPools.size() > 0){
            // Calls hide, not closeDialog; this method does not change the pool itself.
            mDialogPools.get(mDialogPools.size()-1).hide();
        }
    }

    public synchronized static void hideLoadingDialog(){
        if(mDialogPools != null && mDialogPools.size() > 0){
            for(BaseDialog dialog : mDialogPools){
                // The exact class check skips subclasses of LoadingDialog. Only the first match
                // from the bottom is closed, and the break ends the walk right after closeDialog,
                // so the loop never iterates past a change that call may make to the pool.
                if(dialog != null && dialog.getClass() == LoadingDialog.class){
                    dialog.closeDialog();
                    break;
                }
            }
        }
    }

    /**
     * 实例化某个Dialog
     * @param clazz
     * @param activity
     * @return
     */
    public synchronized static BaseDialog instanceDialog(Class<?> clazz,
                                                         Activity activity){
        if(mDialogPools != null && mDialogPools.size() > 0){
            for(BaseDialog dialog : new Vector<>(mDialogPools)){
                // Matches the exact class. A pooled dialog of this class from another activity is
                // closed. One from the same activity is moved to the top and reused, so getCurrent
                // returns it. The loop walks a copy, because closing takes a dialog out of the pool.
                if(dialog != null && dialog.getClass() == clazz){
                    if(dialog.getActivityContext() != activity){
                        dialog.closeDialog();
                    }else{
                        mDialogPools.remove(dialog);
                        mDialogPools.add(dialog);
                        return dialog;
                    }
                }
            }
        }

        // Reached only when no pooled dialog was reused, and the new dialog is not pushed here.
        // getConstructor finds only a public constructor taking exactly one Activity; a missing
        // one or a throwing constructor ends in null.
        try {
            Constructor<?> constructor = clazz.getConstructor(new Class[] { Activity.class});
            constructor.setAccessible(true);
            Object instance = constructor.newInstance(new Object[] { activity });
            constructor.setAccessible(false);
            return (BaseDialog) instance;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



    public synchronized static void remove(BaseDialog dialog){
        Log.d(TAG, "remove->" + dialog.toString());
        // Vector.remove(Object) uses equals and removes only the first matching entry; a dialog
        // not in the pool leaves it unchanged.
        if(mDialogPools.contains(dialog)){
            mDialogPools.remove(dialog);
        }
        Log.d(TAG, "dialog pool size:" + mDialogPools.size());
    }

    /**
     *显示某个Dialog
     * @param clazz
     * @param activity
     */
    public synchronized static void showDialog(Class clazz, Activity activity){
        // Shows the reused or new dialog; a null from instanceDialog is ignored.
        BaseDialog dialog = instanceDialog(clazz, activity);
        if(dialog != null){
            dialog.show();
        }
    }

    /**
     * 显示加载
     * @param activity 当前上下文
     */
    public synchronized static void showLoadingDialog(Activity activity){
        // Reuses a LoadingDialog already pooled for this activity before building a new one.
        showDialog(LoadingDialog.class,activity);
    }

    /**
     * 显示某个Dialog
     * @param clazz
     * @param activity
     * @param parameters 构造函数参数类型
     * @param params  构造函数参数数据
     * @return
     */
    public synchronized static BaseDialog showDialog(Class clazz, Activity activity,
                                                     Class[] parameters, Object[] params){
        BaseDialog dialog = instanceDialog(clazz, activity, parameters, params);
        if(dialog != null){
            dialog.show();
        }
        return dialog;
    }

    /**
     * 显示Dialog
     * @param clazz 准备实例化的Dialog
     * @param activity 上下文
     * @param isHideCurrent 是否隐藏其他显示的Dialog，不包含LoadingDialog
     * @param parameters  构造函数参数类型
     * @param params 构造函数参数数据
     * @return
     */
    public synchronized static BaseDialog showDialog(Class clazz, Activity activity,
                                                     boolean isHideCurrent, Class[] parameters, Object[] params){
        // Read before instanceDialog, which may move a pooled dialog of clazz to the top.
        BaseDialog current = DialogManager.getCurrent();
        boolean isContains = false;
        if(mDialogPools != null && mDialogPools.size() > 0){
            for(BaseDialog dialog : mDialogPools){
                if(dialog != null && dialog.getClass() == clazz){
                    isContains = true;
                }
            }
        }

        // A LoadingDialog on top is left alone. Example: with pool [A, B], requesting C with
        // isHideCurrent true finds no pooled C, so B is hidden and a new C is built and shown.
        // Requesting A from the same activity instead closes B and moves A to the top.
        if(isHideCurrent && current != null && !(current instanceof LoadingDialog)){
            if(isContains){
                current.closeDialog();
            }else{
                current.hide();
            }
        }
        BaseDialog dialog = instanceDialog(clazz, activity, parameters, params);
        if(dialog != null){
            dialog.show();
        }
        return dialog;
    }

    /**
     * 实例化某个Dialog
     * @param clazz
     * @param activity
     * @param parameters 构造函数参数类型
     * @param params  构造函数参数数据
     * @return
     */
    public synchronized static BaseDialog instanceDialog(Class<?> clazz, Activity activity,
                                                         Class[] parameters, Object[] params){

        // Reuse is checked before the arguments, so a reused dialog keeps the arguments it was
        // built with and params are ignored.
        if(mDialogPools != null && mDialogPools.size() > 0){
            for(BaseDialog dialog : new Vector<>(mDialogPools)){
                if(dialog != null && dialog.getClass() == clazz){
                    if(dialog.getActivityContext() != activity){
                        dialog.closeDialog();
                    }else{
                        mDialogPools.remove(dialog);
                        mDialogPools.add(dialog);
                        return dialog;
                    }
                }
            }
        }

        // Checked only when a new dialog must be built; a null parameters or params throws
        // NullPointerException here.
        if(parameters.length != params.length){
            throw new RuntimeException("参数错误:长度不一致");
        }

        try {
            // Prepends Activity to the types and arguments. Example: parameters {String.class} and
            // params {"x"} look up the public constructor (Activity, String) and call it with
            // (activity, "x"). A missing constructor or a thrown exception returns null.
            final int number = parameters.length;
            Class[] parameterTypes = new Class[number+1];
            parameterTypes[0] = Activity.class;
            System.arraycopy(parameters, 0, parameterTypes, 1, number);
            Constructor<?> constructor = clazz.getConstructor(parameterTypes);
            constructor.setAccessible(true);
            Object[] args = new Object[number+1];
            args[0] = activity;
            System.arraycopy(params, 0, args, 1, number);
            Object instance = constructor.newInstance(args);
            constructor.setAccessible(false);
            return (BaseDialog) instance;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
